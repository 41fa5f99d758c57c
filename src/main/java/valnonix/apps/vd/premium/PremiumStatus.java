package valnonix.apps.vd.premium;

/**
 * Whether the user has bought premium. No store is connected, so the answer is unpaid.
 */
public final class PremiumStatus {

    private static boolean premium;

    private PremiumStatus() {
    }

    public static void init() {
        premium = false;
    }

    public static boolean isPremium() {
        return premium;
    }

    /**
     * For tests only: no part of the app calls it.
     */
    public static void setPremiumForTest(boolean isPremium) {
        premium = isPremium;
    }
}
