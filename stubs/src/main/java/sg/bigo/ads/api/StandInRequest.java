/* Stand-in for the Bigo Ads SDK: holds only the members this project calls. */
package sg.bigo.ads.api;

/** What every request of the stand-in carries (its loader logs the age and gender); the public request types extend it. */
abstract class StandInRequest {
    String slotId;
    int age;
    int gender;

    @SuppressWarnings("unchecked")
    abstract static class Builder<R extends StandInRequest, B extends Builder<R, B>> {
        final R request;

        Builder(R request) { this.request = request; }

        public B withSlotId(String slotId) { request.slotId = slotId; return (B) this; }

        public B withAge(int age) { request.age = age; return (B) this; }

        public B withGender(int gender) { request.gender = gender; return (B) this; }

        public B withActivatedTime(long activatedTime) { return (B) this; }

        public R build() { return request; }
    }
}
