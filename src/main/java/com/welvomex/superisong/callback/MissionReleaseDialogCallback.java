/*
 * Receives the address detail, remark, fee and limit confirmed for a release.
 */
package com.welvomex.superisong.callback;

public interface MissionReleaseDialogCallback {
    void releaseConfirm(String addressDetail, String remark, int fee, int limit);
}
