// Stand-in for the master SDK's server (sdkapi.example, com.ralleren.master.http.MasterHttp): its endpoints in StubServer, answered from the requests, state in memory only.
package stubs;

final class MasterRoutes {
    static void register() {
    }
}
