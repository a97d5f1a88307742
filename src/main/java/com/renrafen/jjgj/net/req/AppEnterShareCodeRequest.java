/*
 * Request carrying a single share code string and extending Req.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;

import lombok.Data;

@Data
public class AppEnterShareCodeRequest extends Req {
    private String shareCode;
}
