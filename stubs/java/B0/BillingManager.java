package B0;

/**
 * Stand-in for the billing service, which is not rebuilt: nothing here is ever paid.
 */
public class BillingManager {
}
