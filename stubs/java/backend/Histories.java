package backend;

/** The stand-in backend's scripts for bettings, histories, users' played history and reports. */
class Histories {

    private final StandInBackend backend;

    Histories(StandInBackend backend) {
        this.backend = backend;
    }
}
