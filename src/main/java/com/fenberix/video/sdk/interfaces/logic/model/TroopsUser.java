package com.fenberix.video.sdk.interfaces.logic.model;

public class TroopsUser {
}
