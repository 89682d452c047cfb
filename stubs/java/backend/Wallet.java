package backend;

/** The stand-in backend's scripts for adding money, withdrawals and point transfers. */
class Wallet {

    private final StandInBackend backend;

    Wallet(StandInBackend backend) {
        this.backend = backend;
    }
}
