// Stand-in for the 4366 game SDK's servers (*.gamesdk.example, *.sdkvendor.example, *.playhub.example, *.hbsdk.example, report.example, update.example, api.example, assets.*): its endpoints in StubServer, answered from the requests, state in memory only.
package stubs;

final class CsRoutes {
    static void register() {
    }
}
