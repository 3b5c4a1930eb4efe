package zzscratch;
import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
  @Test public void t() {
    System.err.println("== launch");
    Activity a = Robolectric.buildActivity(org.cocos2dx.javascript.AppActivity.class).setup().get();
    System.err.println("== dialog");
    Dialog d = new Dialog(a, com.dravitia.sdk.R.style.Dialog);
    System.err.println("== show");
    d.show();
    System.err.println("== inflate");
    LayoutInflater.from(a).inflate(com.dravitia.sdk.R.layout.login_dialog, null);
    System.err.println("== inflate tips");
    LayoutInflater.from(a).inflate(com.dravitia.sdk.R.layout.tips_dialog, null);
    System.err.println("== item");
    LayoutInflater.from(a).inflate(com.dravitia.sdk.R.layout.list_item, null);
    System.err.println("== end");
  }
}
