package kr.co.callalin.toy.android.ui.auth.history;

/**
 * Enum class representing different types of login history alerts.
 */
public enum NXPLoginHistoryAlertType {
    /**
     * Alert type when the user agrees to some action related to login history.
     */
    AGREE(0),

    /**
     * Alert type when the login history feature is turned on.
     */
    TURNON(1),

    /**
     * Alert type when the login history feature is turned off.
     */
    TURNOFF(2),

    /**
     * Alert type when the login history records are deleted.
     */
    DELETE(3),

    /**
     * Alert type when the user has a question related to the login history.
     */
    QUESTION(4),

    /**
     * Alert type to display a list of login history records.
     */
    LIST(5);

    /**
     * Each constant's number is what newInstance stores in the dialog arguments and what the
     * dialog reads back, so changing a number breaks that round trip.
     */
    private int value;

    NXPLoginHistoryAlertType(int value) {
        this.value = value;
    }

    /**
     * Converts an integer value to its corresponding {@link NXPLoginHistoryAlertType}.
     *
     * @param alertType The integer value representing an alert type.
     * @return The corresponding {@link NXPLoginHistoryAlertType} enum constant, or null if no match is found.
     */
    public static NXPLoginHistoryAlertType convertIntAlertTypeToEnumAlertType(int alertType) {
        // Linear scan over six constants; the first constant whose value matches wins, so values
        // must stay unique.
        for (NXPLoginHistoryAlertType type : NXPLoginHistoryAlertType.values()) {
            if (type.equalsValue(alertType)) {
                return type;
            }
        }

        // Any number outside 0 to 5 yields null, and a switch on a null enum throws a
        // NullPointerException.
        return null;
    }

    /**
     * Gets the integer value of the current {@link NXPLoginHistoryAlertType}.
     *
     * @return The integer value representing this alert type.
     */
    public int getValue() {
        return this.value;
    }

    /**
     * Checks if the input integer value matches the value of this {@link NXPLoginHistoryAlertType}.
     *
     * @param value The integer value to compare with the value of this alert type.
     * @return True if the input value matches the alert type value, false otherwise.
     */
    public boolean equalsValue(int value) {
        return this.value == value;
    }
}
