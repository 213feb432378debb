// Stand-in for com.lljjcoder (citypicker), written from the app's calls.
package com.lljjcoder.citywheel;

/** How the picker looks; here just its title. */
public class CityConfig {
    private final String title;

    private CityConfig(Builder builder) {
        this.title = builder.title;
    }

    public String getTitle() {
        return title;
    }

    public static class Builder {
        private String title = "选择地区";

        public CityConfig build() {
            return new CityConfig(this);
        }
    }
}
