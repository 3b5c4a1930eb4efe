// Stand-in for the ByteDance (Pangle) ads SDK's ad request.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String mCodeId;

    public static class Builder {
        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        /**
         * Ignored here, as is the size; Pangle's builder stores both.
         */
        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public AdSlot build() {
            return mSlot;
        }
    }
}
