package app.download;

/**
 * Passed with every listener callback. ING accompanies chunk progress; SUCCESS and FAIL are final.
 */
public enum DownloadState {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 失败
     */
    FAIL,
    /**
     * 正在下载
     */
    ING
}
