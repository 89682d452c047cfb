package backend;

/** The stand-in backend's scripts for the chart, live result and load pages and the load downloads. */
class Pages {

    private final StandInBackend backend;

    Pages(StandInBackend backend) {
        this.backend = backend;
    }
}
