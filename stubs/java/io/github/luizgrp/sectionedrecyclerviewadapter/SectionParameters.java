// Stand-in for SectionedRecyclerViewAdapter's SectionParameters (io.github.luizgrp.sectionedrecyclerviewadapter,
// not served by any registry): the layouts a section inflates for its header, items and footer.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import androidx.annotation.LayoutRes;

public final class SectionParameters {
    final Integer headerResourceId;
    final Integer footerResourceId;
    final int itemResourceId;

    private SectionParameters(Builder builder) {
        this.headerResourceId = builder.headerResourceId;
        this.footerResourceId = builder.footerResourceId;
        this.itemResourceId = builder.itemResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Integer headerResourceId;
        private Integer footerResourceId;
        private int itemResourceId;

        public Builder itemResourceId(@LayoutRes int id) {
            this.itemResourceId = id;
            return this;
        }

        public Builder headerResourceId(@LayoutRes int id) {
            this.headerResourceId = id;
            return this;
        }

        public Builder footerResourceId(@LayoutRes int id) {
            this.footerResourceId = id;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
