/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

/** What every request of the stand-in carries (the targeting values are taken and not used); the public request types extend it. */
abstract class StandInRequest {
    String slotId;

    @SuppressWarnings("unchecked")
    abstract static class Builder<R extends StandInRequest, B extends Builder<R, B>> {
        final R request;

        Builder(R request) { this.request = request; }

        public B withSlotId(String slotId) { request.slotId = slotId; return (B) this; }

        public B withAge(int age) { return (B) this; }

        public B withGender(int gender) { return (B) this; }

        public B withActivatedTime(long activatedTime) { return (B) this; }

        public R build() { return request; }
    }
}
