package com.syvero.user.common.tnp;

/**
 * The user's notification settings as the user server returns them (NewMessageSetContract.Model
 * getNotificationSwitchStatus). Only the contract names it so far; no caller reads its fields.
 */
public class TNPAPICommonSettingResult {
}
