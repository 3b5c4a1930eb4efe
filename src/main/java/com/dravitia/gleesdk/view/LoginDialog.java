/*
 * Runs the account-login dialog. The caller passes the supported login providers and the saved
 * user records, and the dialog then shows the first record as the current account, a drop-down
 * list of saved accounts, provider and guest login buttons, a rules button and an agreement
 * toggle. Login buttons call Login methods chosen by the loginType string. Picking a row changes
 * the current account, and deleting a row goes through the shared TipsDialog and removes the
 * record from the list that the adapter shares with mUserRecords. Call setSupport before
 * setUserRecord, because refreshIcon reads mSupport without a null check.
 */
package com.dravitia.gleesdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravitia.gleesdk.apiwrapper.login.Login;
import com.dravitia.gleesdk.model.Support;
import com.dravitia.gleesdk.model.UserInfo;
import com.dravitia.sdk.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LoginDialog extends CustomDialog {
    /**
     * Agreement toggle state. It starts true in the constructor and is flipped by agree_btn, and
     * the login button is enabled only while it is true and a current user exists.
     */
    boolean mIsAgree;
    Runnable mCallback;

    /**
     * Row index captured when a delete button is pressed, and read later when the TipsDialog
     * confirmation fires.
     */
    private int mCurIndex;

    /**
     * Mirrors the last value passed to setListVisible.
     */
    boolean mListVisible = false;

    static LoginDialog mInstance;

    /**
     * Account the login button acts on. setUserRecord sets it to the first record, a row tap
     * replaces it, and deleting its record clears it.
     */
    UserInfo mCurrentUser = null;

    Support         mSupport    = null;
    List<UserInfo>  mUserRecords    = null;

    CustomAdapter mCustomAdapter = null;

    public LoginDialog() {
        // The dialog can be neither cancelled nor closed by an outside touch, so it leaves the
        // screen only through dismiss or hideDialog.
        super(Cocos2dxHelper.getActivity(), R.style.Dialog, R.layout.login_dialog,"LoginDialog");
        mIsAgree = true;
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        FrameLayout layout = (FrameLayout) findView(R.id.Layout);
        adaptation(layout, 460, 298);

        addClickListener();
    }

    public void setSupport(Support support){
        mSupport    = support;
    }

    public void setUserRecord(List<UserInfo> userRecords){
        mUserRecords = userRecords;
        // A null or empty list leaves no current user, so update hides the icon and name and
        // disables the login button.
        mCurrentUser = mUserRecords != null && mUserRecords.size() > 0 ? mUserRecords.get(0) : null;
        // initList must run before update and updateList, because it creates the adapter that
        // updateList notifies; each call builds a new adapter.
        initList();
        update();
        refreshIcon();
    }

    public void refreshIcon(){
        // With wechat support, the fb_bg image changes to the WeChat artwork. Without google
        // support, the whole gg_layout is hidden.
        if(mSupport.wechat){
            ImageView icon  = (ImageView) findView(R.id.fb_bg);
            if(icon != null){
                icon.setImageResource(R.drawable.login_wx);
            }
        }

        if(!mSupport.google){
            FrameLayout layout = (FrameLayout) findView(R.id.gg_layout);
            layout.setVisibility(View.GONE);
        }
    }

    public void update(){
        ImageView icon  = (ImageView) findView(R.id.login_icon);
        TextView  name  = (TextView)  findView(R.id.login_name);

        // One visibility value drives the icon, the name and the login button: VISIBLE with a
        // current user, GONE without one.
        int visible = mCurrentUser != null ? View.VISIBLE : View.GONE;
        if(mCurrentUser != null) {
            if (icon != null) {
                icon.setImageResource(getIconByType(mCurrentUser.loginType));
            }

            if (name != null) {
                name.setText(mCurrentUser.name);
            }
        }

        if (icon != null) {
            icon.setVisibility(visible);
        }
        if (name != null) {
            name.setVisibility(visible);
        }

        Button loginBt = (Button) findView(R.id.login_btn);
        if(loginBt != null){
            // For example, with a current user but the agreement toggled off, this is VISIBLE &&
            // false, so the button stays disabled.
            loginBt.setEnabled(visible == View.VISIBLE && mIsAgree);
        }
    }

    public int getIconByType(String type){
        // "facebook", "google" and "wxapp" map to their own icons, and any other type, "visitor"
        // included, gets the guest icon.
        return type.compareTo("facebook") == 0 ? R.drawable.icon_fb :
                (type.compareTo("google") == 0 ? R.drawable.icon_gp : (type.compareTo("wxapp") == 0 ? R.drawable.icon_wx : R.drawable.icon_guest));
    }

    public void agreeRule(boolean b){
        // The login button also needs a current user, while fb_btn and gt_btn follow the agreement
        // flag alone.
        final int btIdArray[] = {R.id.login_btn, R.id.fb_btn, R.id.gt_btn};
        for(int i = 0; i < btIdArray.length; i++){
            View bt = findView(btIdArray[i]);
            if(btIdArray[i] == R.id.login_btn){
                bt.setEnabled(b && mCurrentUser != null);
            }else{
                bt.setEnabled(b);
            }

        }
    }

    public void setListVisible(boolean visible){
        RelativeLayout listLayout = (RelativeLayout) findView(R.id.list_layout);
        if(listLayout != null){
            listLayout.setVisibility(visible? View.VISIBLE : View.GONE);
        }
        // The adapter is refreshed only when the list is being shown.
        if(visible) {
            updateList();
        }
        mListVisible = visible;
    }

    public void updateList(){
        // With no records nothing is notified, and the adapter already reports zero rows.
        if(mUserRecords != null && mUserRecords.size() > 0) {
            mCustomAdapter.notifyDataSetChanged();
        }
    }

    public void addClickListener(){
        // Each found button gets its own listener, and all of them branch on the clicked view's
        // id.
        final int btIdArray[] = {R.id.account_btn, R.id.login_btn, R.id.rule_btn, R.id.agree_btn, R.id.fb_btn, R.id.gg_btn, R.id.gt_btn};
        for(int i = 0; i < btIdArray.length; i++) {
            View bt = findView(btIdArray[i]);
            if (bt != null) {
                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int clickedId = v.getId();
                        if (clickedId == R.id.account_btn) {
                            setListVisible(true);
                        } else if (clickedId == R.id.login_btn) {
                            // Provider accounts start a fresh Facebook or Google login, and
                            // visitor accounts log in again with their stored openId, token and
                            // name.
                            if(mCurrentUser != null){
                                if(mCurrentUser.loginType.compareTo("facebook")== 0){
                                    Login.facebookLogin();
                                }else if(mCurrentUser.loginType.compareTo("google")== 0){
                                    Login.googleLogin();
                                }else if(mCurrentUser.loginType.compareTo("visitor")== 0) {
                                    Login.login("visitor",mCurrentUser.openId,mCurrentUser.token,mCurrentUser.name,"","");
                                }else if(mCurrentUser.loginType.compareTo("wxapp")== 0) {
                                    //微信登入
                                }
                            }
                        } else if(clickedId == R.id.agree_btn){
                            // Toggles the flag and then re-applies it to the buttons in agreeRule.
                            mIsAgree = !mIsAgree;
                            agreeRule(mIsAgree);
                        } else if(clickedId == R.id.rule_btn){
                            RuleDialog.showDialog();
                        } else if(clickedId == R.id.fb_btn){
                            // This button means Facebook login only when facebook support is set.
                            if(mSupport.facebook) {
                                Login.facebookLogin();
                            }else if(mSupport.wechat){
                                //微信登入
                            }
                        } else if(clickedId == R.id.gg_btn){
                            Login.googleLogin();
                        } else if(clickedId == R.id.gt_btn){
                            // Reuses the first visitor record in list order. If there is none, it
                            // asks Login.login for a new visitor with a null openId and token and
                            // an empty name.
                            UserInfo oldVisitor  = null;
                            for(int i = 0; mUserRecords != null && i < mUserRecords.size(); i++) {
                                UserInfo u = mUserRecords.get(i);
                                if (u.loginType.compareTo("visitor") == 0) {
                                    oldVisitor = u;
                                    break;
                                }
                            }

                            if(oldVisitor != null){
                                Login.login("visitor", oldVisitor.openId, oldVisitor.token, oldVisitor.name,"","");
                            }else{
                                Login.login("visitor", null, null, "","","");
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Scans mUserRecords in order and returns the first record whose loginType equals loginType
     * exactly, or null when there is no match.
     */
    private UserInfo getUserByType(List<UserInfo> users, String loginType){
        UserInfo retUser = null;
        for(int i = 0; i < mUserRecords.size(); i++) {
            UserInfo u = mUserRecords.get(i);
            if (u.loginType.compareTo(loginType) == 0) {
                retUser = u;
                break;
            }
        }
        return retUser;
    }

    /** 初始化列表 */
    public void initList() {
        ListView listView = (ListView) findView(R.id.listView);
        // The adapter holds the same list object as mUserRecords, so a deletion made through the
        // adapter also shrinks mUserRecords.
        mCustomAdapter = new CustomAdapter(Cocos2dxHelper.getActivity(), mUserRecords);
        listView.setAdapter(mCustomAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                // The bounds check ignores taps on an index past the list end. Either way the list
                // closes afterwards.
                if(mUserRecords.size() > 0 && index < mUserRecords.size()){
                    mCurrentUser = mUserRecords.get(index);
                    update();
                }
                setListVisible(false);
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        // ACTION_UP hides the list. Returning false leaves the event unconsumed,
                        // so the ListView still handles it and the item click can fire.
                        setListVisible(false);
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        View listbg = findView(R.id.listbg);
        listbg.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the dimmed background closes the list.
                setListVisible(false);
                return false;
            }
        });
    }

    public class CustomAdapter extends BaseAdapter {

        List<UserInfo> list;
        LayoutInflater inflater;

        public CustomAdapter(Context context, List<UserInfo> list) {
            this.list = list;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list shows as zero rows instead of failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            // A recycled row view is reused, and only when none is given is list_item inflated.
            if(convertView == null){
                LayoutInflater inflater = (LayoutInflater) Cocos2dxHelper.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.list_item, null);
            }else{
                view = convertView;
            }

            if (view!=null) {
                Button btn = (Button) view.findViewById(R.id.btn_delaccount);
                // Every bind installs a new listener, so the delete button always acts on the
                // row's current position.
                btn.setOnClickListener(new onCustomListen(position) {
                    public void onClick(View v) {
                        // The position is stored in a field because the deletion happens later,
                        // inside the TipsDialog callback.
                        mCurIndex = position;
                        // Type 2 selects the second tips image in TipsDialog.setTipsType.
                        TipsDialog.getInstance().setTipsType(2);
                        TipsDialog.getInstance().setListener(new TipsDialog.CallBackListener(){
                            @Override
                            public void onAgreement(String html) {
                                // The list may have changed between the button press and the
                                // confirmation, so an empty list or a stale index is ignored.
                                if(list.isEmpty()){
                                    return;
                                }

                                if(mCurIndex >= list.size()){
                                    return;
                                }

                                UserInfo info = list.get(mCurIndex);
                                if(info != null) {
                                    Login.removeUser(info);
                                    // Accounts are matched by openId. When the deleted record is
                                    // the current user, the current user is cleared and update
                                    // disables login.
                                    if(mCurrentUser != null && info.openId.compareTo(mCurrentUser.openId) == 0){
                                        mCurrentUser = null;
                                        update();
                                    }
                                    // Removes the record from the shared list and redraws the
                                    // rows. Login.removeUser was called just before.
                                    list.remove(mCurIndex);
                                    mCustomAdapter.notifyDataSetChanged();
                                }
                            }
                        });
                        TipsDialog.showDialog();

                        }
                });

                ImageView icon = (ImageView) view.findViewById(R.id.List_Icon);
                if(icon != null){
                    icon.setImageResource(getIconByType(list.get(position).loginType));
                }

                TextView name = (TextView) view.findViewById(R.id.List_Name);
                if(name != null){
                    name.setText(list.get(position).name);
                }
            }
            return view;
        }
    }

    private class onCustomListen implements View.OnClickListener{
        int position;
        public onCustomListen(int position) {
            this.position=position;
        }
        public void onClick(View v) { }
    }

    @Override
    public void show(){
        super.show();
        View listbg = findView(R.id.listbg);
        // After the base show, the root view's height is forced to fill its parent. The list
        // background is scaled 2x wide and 6x tall.
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.FILL_PARENT;
        mView.setLayoutParams(params);

        listbg.setScaleX(2.0f);
        listbg.setScaleY(6.0f);
    }

//-----------静态实例---------
    public static LoginDialog getInstance(){
        // Creates the dialog lazily on first use and reuses it until hideDialog clears the field.
        if(mInstance == null){
            mInstance = new LoginDialog();
        }
        return mInstance;
    }
    public static void showDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                // Skips the show call when the dialog is already on screen.
                if(!LoginDialog.getInstance().isShowing()){
                    LoginDialog.getInstance().show();
                }
            }
        });
    }

    public static void hideDialog(){
        Cocos2dxHelper.getActivity().runOnUiThreadSafe(new Runnable() {
            @Override
            public void run() {
                if(LoginDialog.getInstance() != null) {
                    LoginDialog.getInstance().dismiss();
                    // Clearing the field makes the next getInstance build a new dialog with fresh
                    // views and empty state.
                    LoginDialog.mInstance = null;
                }
            }
        });
    }
}
