// Stand-in for a class of an outside billing SDK, which cannot be had here: a fee unit of a fixed value.
package billing.payment;

public class Coin {
    private int value;

    public Coin(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
