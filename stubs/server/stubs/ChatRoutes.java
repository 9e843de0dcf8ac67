// Stand-in for the customer-chat server (shop.chat-vendor.example, the bsPath it hands out, and the private address that KSConfig.setUrlInsite names): its endpoints in StubServer, answered from the requests, state in memory only.
package stubs;

final class ChatRoutes {
    static void register() {
    }
}
