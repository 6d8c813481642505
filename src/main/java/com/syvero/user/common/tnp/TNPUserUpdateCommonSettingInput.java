package com.syvero.user.common.tnp;

/**
 * The request body that changes one of the user's notification settings
 * (NewMessageSetContract.Model updateNotificationInfoSwitchStatus). Only the contract names it so
 * far; no caller sets its fields.
 */
public class TNPUserUpdateCommonSettingInput {
}
