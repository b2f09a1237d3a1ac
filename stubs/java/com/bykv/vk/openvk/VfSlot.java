// Stand-in for the CSJ (Pangle) ad SDK, which can't be had here: an ad request's slot.
package com.bykv.vk.openvk;

public final class VfSlot {
    private final String codeId;

    private VfSlot(String codeId) {
        this.codeId = codeId;
    }

    public String getCodeId() {
        return codeId;
    }

    public static final class Builder {
        private String codeId = "";

        public Builder setCodeId(String codeId) {
            this.codeId = codeId == null ? "" : codeId;
            return this;
        }

        public VfSlot build() {
            return new VfSlot(codeId);
        }
    }
}
