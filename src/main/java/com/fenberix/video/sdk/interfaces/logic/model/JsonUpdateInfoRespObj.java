package com.fenberix.video.sdk.interfaces.logic.model;

public class JsonUpdateInfoRespObj {

	private int CMD;
	private UpdateInfoResp OBJ;

	public int getCMD() {
		return CMD;
	}

	public void setCMD(int cMD) {
		CMD = cMD;
	}

	public UpdateInfoResp getOBJ() {
		return OBJ;
	}

	public void setOBJ(UpdateInfoResp oBJ) {
		OBJ = oBJ;
	}
}
