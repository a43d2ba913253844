package localserver;

/** Tests only: sets the billing stand-in's orders paid or unpaid; nothing outside the tests can. */
public final class BillingSwitch {

    public static void setPaid(boolean paid) {
        AccountStub.paid = paid;
    }
}
