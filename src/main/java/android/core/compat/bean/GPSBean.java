/*
 * Keeps latitude and longitude as BigDecimal, so their decimal digits stay exact rather than
 * passing through double rounding; both are null until set.
 */
package android.core.compat.bean;

import java.math.BigDecimal;

/**
 * A location.
 */
public class GPSBean {
    private BigDecimal latitude;
    private BigDecimal longitude;

    public BigDecimal getLatitude() {
        return latitude;
    }

    public void setLatitude(BigDecimal latitude) {
        this.latitude = latitude;
    }

    public BigDecimal getLongitude() {
        return longitude;
    }

    public void setLongitude(BigDecimal longitude) {
        this.longitude = longitude;
    }
}
