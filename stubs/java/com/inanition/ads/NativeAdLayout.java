// Stand-in for the ad service's native ad layout: the layout to inflate and the ids of its parts.
package com.inanition.ads;

/**
 * Layout of a native ad view, made by {@link Builder}.
 */
public class NativeAdLayout {
    final int layoutId;
    final int titleId;
    final int[] clickableIds;
    final int callToActionId;
    final int descriptionId;
    final int sponsoredLabelId;
    final int fbIconId;
    final int admobIconId;
    final int fbMediaId;
    final int admobMediaId;
    final int adChoicesContainerId;

    private NativeAdLayout(Builder builder) {
        layoutId = builder.layoutId;
        titleId = builder.titleId;
        clickableIds = builder.clickableIds;
        callToActionId = builder.callToActionId;
        descriptionId = builder.descriptionId;
        sponsoredLabelId = builder.sponsoredLabelId;
        fbIconId = builder.fbIconId;
        admobIconId = builder.admobIconId;
        fbMediaId = builder.fbMediaId;
        admobMediaId = builder.admobMediaId;
        adChoicesContainerId = builder.adChoicesContainerId;
    }

    public static class Builder {
        private final int layoutId;
        private int titleId;
        private int[] clickableIds = new int[0];
        private int callToActionId;
        private int descriptionId;
        private int sponsoredLabelId;
        private int fbIconId;
        private int admobIconId;
        private int fbMediaId;
        private int admobMediaId;
        private int adChoicesContainerId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public Builder titleId(int id) {
            titleId = id;
            return this;
        }

        public Builder clickableIds(int[] ids) {
            clickableIds = ids;
            return this;
        }

        public Builder callToActionId(int id) {
            callToActionId = id;
            return this;
        }

        public Builder descriptionId(int id) {
            descriptionId = id;
            return this;
        }

        public Builder sponsoredLabelId(int id) {
            sponsoredLabelId = id;
            return this;
        }

        public Builder fbIconId(int id) {
            fbIconId = id;
            return this;
        }

        public Builder admobIconId(int id) {
            admobIconId = id;
            return this;
        }

        public Builder fbMediaId(int id) {
            fbMediaId = id;
            return this;
        }

        public Builder admobMediaId(int id) {
            admobMediaId = id;
            return this;
        }

        public Builder adChoicesContainerId(int id) {
            adChoicesContainerId = id;
            return this;
        }

        public NativeAdLayout build() {
            return new NativeAdLayout(this);
        }
    }
}
