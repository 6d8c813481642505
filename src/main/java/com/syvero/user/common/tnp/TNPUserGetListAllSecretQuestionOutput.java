package com.syvero.user.common.tnp;

import java.io.Serializable;

/**
 * One security question as the question list gives it; travels between the question screens as
 * a Serializable extra.
 */
public class TNPUserGetListAllSecretQuestionOutput implements Serializable {
    private static final long serialVersionUID = 1L;
}
