/* Stand-in for GalleryFinal's picker options (cn.finalteam.galleryfinal.FunctionConfig). The builder's
   switches keep their short names a..f; they are only kept, as this host shows no picker. */
package cn.finalteam.galleryfinal;

public class FunctionConfig {

    private final boolean[] switches;

    private FunctionConfig(boolean[] switches) {
        this.switches = switches.clone();
    }

    public static class Builder {

        private final boolean[] switches = new boolean[6];

        public Builder() {
        }

        public Builder a(boolean on) {
            switches[0] = on;
            return this;
        }

        public Builder b(boolean on) {
            switches[1] = on;
            return this;
        }

        public Builder c(boolean on) {
            switches[2] = on;
            return this;
        }

        public Builder d(boolean on) {
            switches[3] = on;
            return this;
        }

        public Builder e(boolean on) {
            switches[4] = on;
            return this;
        }

        public Builder f(boolean on) {
            switches[5] = on;
            return this;
        }

        public FunctionConfig build() {
            return new FunctionConfig(switches);
        }
    }
}
