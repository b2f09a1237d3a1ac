// Stand-in for the CSJ (Pangle) ad SDK, which can't be had here: an ad request's slot.
package com.bykv.vk.openvk;

public final class VfSlot {
    private final String codeId;
    private final int adCount;

    private VfSlot(String codeId, int adCount) {
        this.codeId = codeId;
        this.adCount = adCount;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getCodeId() {
        return codeId;
    }

    public static final class Builder {
        private String codeId = "";
        private int adCount = 1;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId == null ? "" : codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public VfSlot build() {
            return new VfSlot(codeId, adCount);
        }
    }
}
