/*
 * Holds one command reported by the player's server side. It keeps the raw fields as given and
 * pulls a code and a message out of the command text. Parsing happens once, in the constructor.
 * getCode converts the stored code text on each call.
 */
package tv.danmaku.ijk.media.player;

public final class IjkServerCmd {

    private String serverUrl;

    private int mCmdType;
    private int mExtract;
    private String mCmdContent;
    private String code;
    private String msg;
    private int serverPort;
    private int serverHost;
    private String mCmdHeaders;

    public IjkServerCmd(String serverUrl, int cmdType, int extract, String cmdContent, int serverPort, int serverHost, String cmdHeaders) {
        this.serverUrl = serverUrl;
        this.mCmdType = cmdType;
        this.mExtract = extract;
        this.mCmdContent = cmdContent;
        // Parsing runs only when the text contains both words; otherwise code and msg stay null.
        // For example, "code: 200\r\nmsg: ok" gives code "200" and msg "ok", and the empty piece
        // between \r and \n matches neither branch.
        if (cmdContent != null) {
            if (cmdContent.contains("code") && cmdContent.contains("msg")) {
                String[] s = cmdContent.split("\n|\r");
                for (String line : s) {
                    if (line.contains("code:")) {
                        // Takes the text after the line's last colon. A line holding both "code:"
                        // and "msg:" is read only as code.
                        code = line.substring(line.lastIndexOf(":") + 1).trim();
                    } else if (line.contains("msg:")) {
                        // Cuts after the last "msg:", so the message itself may contain colons,
                        // unlike in the code branch.
                        msg = line.substring( line.lastIndexOf("msg:") + 4).trim();
                    }
                }
            }
        }
        this.serverPort = serverPort;
        this.serverHost = serverHost;
        this.mCmdHeaders = cmdHeaders;
    }

    /**
     * Returns -1 when no code was found or when its text is not an integer, such as "abc".
     */
    public int getCode() {
        int code = -1;
        if (this.code != null) {
            try {
                code = Integer.parseInt(this.code);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getmCmdType() {
        return mCmdType;
    }

    public int getmExtract() {
        return mExtract;
    }

    public String getmCmdContent() {
        return mCmdContent;
    }

    public int getServerPort() {
        return serverPort;
    }

    public int getServerHost() {
        return serverHost;
    }

    public String getmCmdHeaders() {
        return mCmdHeaders;
    }

    /**
     * The parsed code and msg are left out; only the raw fields appear, joined by "<|>".
     */
    @Override
    public String toString() {
        return "serverUrl=" + serverUrl
                + "<|>cmdType=" + mCmdType
                + "<|>extract=" + mExtract
                + "<|>serverPort=" + serverPort
                + "<|>serverHost=" + serverHost
                + "<|>cmdHeaders=" + mCmdHeaders
                + "<|>cmdContent=" + mCmdContent;
    }
}
