package com.renrafen.jjgj.net.base;

import java.util.List;

import lombok.Data;

/**
 * One page of T items inside an AppRes.
 */
@Data
public class AppPage<T> {
    /**
     * Carries only the items; page numbers are not part of this class.
     */
    private List<T> list;
}
