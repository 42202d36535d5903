package com.fenberix.video.sdk.interfaces.logic.model;

/**
 * "{\"CMD\":\"100\",\"OBJ\":{\"xUpdateInfo\":{\"sdkType\":\"1\",
 * \"sdkVer\":\"1\",\"appProt\":\"1\",\"appVer\":\"1\",\"coreVer\":\"1\",\"SUuid\":\"1\"}}}"
 * 
 */
public class JsonReqRespObj {

    private int CMD;

    private Object OBJ;

    public int getCmd() {
        return CMD;
    }

    public void setCmd(int cmd) {
        this.CMD = cmd;
    }

    public Object getObj() {
        return OBJ;
    }

    public void setObj(Object obj) {
        this.OBJ = obj;
    }

}
