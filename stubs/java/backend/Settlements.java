package backend;

/** The stand-in backend's scripts for settling withdrawals, retailer points and Kalyan/Mumbai results. */
class Settlements {

    private final StandInBackend backend;

    Settlements(StandInBackend backend) {
        this.backend = backend;
    }
}
