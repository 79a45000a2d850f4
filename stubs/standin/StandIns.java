package standin;

/**
 * Starts every stand-in server in stubs/standin (each is idempotent). The start command and the
 * tests call ensureAll() before the app runs.
 */
public class StandIns {

    public static void ensureAll() {
        standin.trade.TradeServer.ensureStarted();
        standin.http.HttpStandIn.ensureStarted();
        standin.dzh.DzhMarketServer.ensureStarted();
        standin.im.ImServer.ensureStarted();
        standin.anydoor.AnydoorServer.ensureStarted();
        standin.push.PushServer.ensureStarted();
        standin.account.AccountServer.ensureStarted();
    }
}
