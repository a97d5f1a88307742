/*
 * Req subclass holding a list of OpenDoorLog entries behind a plain getter and setter, which store
 * and return the same list reference they are given.
 */
package com.renrafen.jjgj.net.req;

import com.renrafen.jjgj.net.base.Req;
import com.renrafen.jjgj.net.entity.OpenDoorLog;

import java.util.List;

public class UploadOpenDoorLogReq extends Req {

    private List<OpenDoorLog> logList;

    public List<OpenDoorLog> getLogList() {
        return logList;
    }

    public void setLogList(List<OpenDoorLog> logList) {
        this.logList = logList;
    }
}
