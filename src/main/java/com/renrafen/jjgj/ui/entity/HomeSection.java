package com.renrafen.jjgj.ui.entity;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.renrafen.jjgj.net.entity.Shop;

/**
 * 主界面的Section
 */

public class HomeSection extends SectionEntity<Shop> {

    /**
     * @param isHeader
     *            true if the section is a header, false if the section is a content item;
     * @param header
     *            The title of the header
     */
    public HomeSection(boolean isHeader, String header) {
        // Header constructor: header is the title shown, and no Shop is attached.
        super(isHeader, header);
    }

    /**
     * Content constructor for one shop row under the preceding header.
     */
    public HomeSection(Shop shop) {
        super(shop);
    }
}
