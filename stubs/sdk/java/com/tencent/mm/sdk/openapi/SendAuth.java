// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.SendAuth): sign-in request and answer.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

    public static class Req extends BaseReq {
        public String scope;
        public String state;
    }

    public static class Resp extends BaseResp {
        /** The authorization code the app exchanges at its server. */
        public String token;
        /** The state of the request, handed back unchanged. */
        public String state;
    }
}
