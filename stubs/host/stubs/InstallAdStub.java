package stubs;

/**
 * STAND-IN (test scope): the ad service that TicketReferrerReceiver tells of an install
 * (https://ads.appia.com/installAd.jsp, through stubs/hosts). The service itself is not rebuilt: this
 * answers 200 for a request that names the package, the device and an "appia" referrer, else 400;
 * the app only logs the answer.
 */
public final class InstallAdStub {
    private InstallAdStub() {
    }

    public static void start() {
        StubServer.register("/installAd.jsp", r -> {
            String referrer = r.param("referrer");
            boolean valid = r.param("packageName") != null && r.param("androidId") != null
                    && referrer != null && referrer.toLowerCase().startsWith("appia");
            return new StubServer.Reply(valid ? 200 : 400, "text/plain", valid ? "ok" : "bad request");
        });
        StubServer.start();
    }
}
