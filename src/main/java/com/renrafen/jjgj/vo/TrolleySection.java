/*
 * Row model for a sectioned cart list. Each entry is either a shop header or a cart item, and both
 * kinds keep their shop's cart data. They also carry two flags that callers set: one marks an end
 * row and one marks a selected row.
 */
package com.renrafen.jjgj.vo;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.renrafen.jjgj.net.entity.ShopTrolley;
import com.renrafen.jjgj.net.entity.Trolley;

public class TrolleySection extends SectionEntity<Trolley> {
    private ShopTrolley shopTrolley;
    private boolean endFlag = false;
    private boolean selectedFlag = false;//是否已选



    public TrolleySection(boolean isHeader, String header, ShopTrolley shopTrolley) {
        super(isHeader, header);
        this.shopTrolley = shopTrolley;
    }


    public TrolleySection(Trolley t, ShopTrolley header) {
        super(t);
        this.shopTrolley = header;
        // An item built with a non-null shop also becomes a header, labelled with the shop name.
        // With null it stays a plain item.
        if (shopTrolley != null) {
            this.isHeader = true;
            this.header = shopTrolley.getShopName();
        }
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public boolean isSelectedFlag() {
        return selectedFlag;
    }

    public void setSelectedFlag(boolean selectedFlag) {
        this.selectedFlag = selectedFlag;
    }

    public ShopTrolley getShopTrolley() {
        return shopTrolley;
    }
}
