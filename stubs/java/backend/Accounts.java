package backend;

/** The stand-in backend's scripts for sign-up, sign-in, password and the main screen's results. */
class Accounts {

    private final StandInBackend backend;

    Accounts(StandInBackend backend) {
        this.backend = backend;
    }
}
