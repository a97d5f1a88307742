/*
 * Wraps one bulletin board entity, given at construction and replaceable through the setter; no
 * null check is made on it.
 */
package com.renrafen.jjgj.ui.event;

import com.renrafen.jjgj.net.entity.BbsBoard;

public class NeighboarRefreshListEvent {
    public NeighboarRefreshListEvent(BbsBoard bbsBoard) {
        this.bbsBoard = bbsBoard;
    }

    private BbsBoard bbsBoard;

    public BbsBoard getBbsBoard() {
        return bbsBoard;
    }

    public void setBbsBoard(BbsBoard bbsBoard) {
        this.bbsBoard = bbsBoard;
    }
}
