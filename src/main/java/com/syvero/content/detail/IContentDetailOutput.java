package com.syvero.content.detail;

import java.util.List;

/**
 * A content detail as the server returns it.
 */
public interface IContentDetailOutput {
    String getStatus();

    /**
     * The detail's rows, in display order.
     */
    List<IContentDetailItemBean> convertBean();
}
