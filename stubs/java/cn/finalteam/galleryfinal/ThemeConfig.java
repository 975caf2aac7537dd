/* Stand-in for GalleryFinal's picker colours (cn.finalteam.galleryfinal.ThemeConfig). The builder's
   setters keep their short names a..e; the colours are only kept, as this host shows no picker. */
package cn.finalteam.galleryfinal;

public class ThemeConfig {

    private final int[] colors;

    private ThemeConfig(int[] colors) {
        this.colors = colors.clone();
    }

    public static class Builder {

        private final int[] colors = new int[5];

        public Builder() {
        }

        public Builder a(int color) {
            colors[0] = color;
            return this;
        }

        public Builder b(int color) {
            colors[1] = color;
            return this;
        }

        public Builder d(int color) {
            colors[3] = color;
            return this;
        }

        public Builder e(int color) {
            colors[4] = color;
            return this;
        }

        public ThemeConfig build() {
            return new ThemeConfig(colors);
        }
    }
}
