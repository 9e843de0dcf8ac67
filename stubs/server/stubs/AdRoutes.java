// Stand-in for the ad counter (datacenter.example:39999, uSDK.apis.jav.Jav): answers each ping; the pings stay in
// StubServer.received with their parameters, where they are counted.
package stubs;

final class AdRoutes {
    static void register() {
        StubServer.route("datacenter.example", "/AdCntReq", r -> StubServer.Response.json("{\"code\":1}"));
    }
}
