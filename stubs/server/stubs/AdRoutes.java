// Stand-in for the ad counter (datacenter.example:39999, uSDK.apis.jav.Jav): counts the pings; each one stays in
// StubServer.received with its parameters.
package stubs;

import java.util.concurrent.atomic.AtomicInteger;

final class AdRoutes {
    static final AtomicInteger pings = new AtomicInteger();

    static void register() {
        StubServer.route("datacenter.example", "/AdCntReq", r -> {
            pings.incrementAndGet();
            return StubServer.Response.json("{\"code\":1}");
        });
    }
}
