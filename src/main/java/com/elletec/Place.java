/*
 * Holds one place: ids, a localized name, address and description, coordinates, and wifi, cards
 * and showAsNew flags. fromJSON reads all of these through the nested Builder. The only mutable
 * field is distance, which does not come from JSON. It starts at 0.0 until setDistance is called.
 * equals and hashCode cover every field, distance included, so a place's hash changes whenever
 * setDistance changes its value.
 */
package com.elletec;

import org.json.JSONException;
import org.json.JSONObject;

public class Place {
    private final String id;
    private final String categoryId;
    private final String subcategoryId;
    private final LocalizedString name;
    private final LocalizedString address;
    private final LocalizedString description;
    private final double latitude;
    private final double longitude;
    private final boolean wifi;
    private final boolean cards;
    /**
     * Neither the constructor nor the Builder sets this field.
     */
    private double distance;
    private final boolean showAsNew;
    
    public Place(String id, String categoryId, String subcategoryId, LocalizedString name, LocalizedString address, LocalizedString description,
            double latitude, double longitude, boolean wifi, boolean cards, boolean showAsNew) {
        this.id = id;
        this.categoryId = categoryId;
        this.subcategoryId = subcategoryId;
        this.name = name;
        this.address = address;
        this.description = description;
        this.latitude = latitude;
        this.longitude = longitude;
        this.wifi = wifi;
        this.cards = cards;
        this.showAsNew = showAsNew;
    }
    
    public String getId() {
        return id;
    }
    
    public String getCategoryId() {
        return categoryId;
    }
    
    public LocalizedString getName() {
        return name;
    }
    
    public LocalizedString getAddress() {
        return address;
    }
    
    @Override
    public String toString() {
        // Uses LocalizedString's own toString rather than picking a language with get.
        return name.toString();
    }

    /**
     * Every key is required: getString, getJSONObject, getDouble and getBoolean throw
     * JSONException when a key is absent or its type doesn't convert. That exception is rethrown
     * unchecked, so one malformed entry stops the caller's whole load.
     */
    public static Place fromJSON(JSONObject obj) {
        try {
            return new Builder()
                .setId(obj.getString("id"))
                .setCategoryId(obj.getString("categoryId"))
                .setSubcategoryId(obj.getString("subcategoryId"))
                .setName(LocalizedString.fromJSON(obj.getJSONObject("name")))
                .setAddress(LocalizedString.fromJSON(obj.getJSONObject("address")))
                .setDescription(LocalizedString.fromJSON(obj.getJSONObject("description")))
                .setLatitude(obj.getDouble("latitude"))
                .setLongitude(obj.getDouble("longitude"))
                .setWifi(obj.getBoolean("wifi"))
                .setCards(obj.getBoolean("cards"))
                .setShowAsNew(obj.getBoolean("showAsNew"))
                .build();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
    
    public double getLatitude() {
        return latitude;
    }
    
    public double getLongitude() {
        return longitude;
    }

    public boolean isWifi() {
        return wifi;
    }
    
    public boolean acceptsCards() {
        return cards;
    }
    
    public boolean showAsNew() {
        return showAsNew;
    }
    
    public LocalizedString getDescription() {
        return description;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
    
    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier chain; a null field adds 0. Example: with address null and
        // cards true, result goes 1 → 31·1+0 = 31 → 31·31+1231 = 2192.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((address == null) ? 0 : address.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (cards ? 1231 : 1237);
        result = prime * result + ((categoryId == null) ? 0 : categoryId.hashCode());
        result = prime * result + ((description == null) ? 0 : description.hashCode());
        long temp;
        temp = Double.doubleToLongBits(distance);
        // XOR of the high and low halves folds the 64-bit pattern into an int, the same way
        // Double.hashCode does.
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        temp = Double.doubleToLongBits(latitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((name != null) ? name.hashCode() : 0);
        result = prime * result + (showAsNew ? 1231 : 1237);
        result = prime * result + (wifi ? 1231 : 1237);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        // Comparing exact classes means an instance of a subclass never equals a plain Place,
        // which keeps equality symmetric.
        if (getClass() != obj.getClass()) return false;
        Place other = (Place)obj;
        if (address == null) {
            if (other.address != null) return false;
        }
        else if (!address.equals(other.address)) return false;
        if (cards != other.cards) return false;
        if (categoryId == null) {
            if (other.categoryId != null) return false;
        }
        else if (!categoryId.equals(other.categoryId)) return false;
        if (description == null) {
            if (other.description != null) return false;
        }
        else if (!description.equals(other.description)) return false;
        // Doubles are compared by bit pattern to match hashCode: NaN equals NaN, while 0.0 and
        // -0.0 differ.
        if (Double.doubleToLongBits(distance) != Double.doubleToLongBits(other.distance)) return false;
        if (id == null) {
            if (other.id != null) return false;
        }
        else if (!id.equals(other.id)) return false;
        if (Double.doubleToLongBits(latitude) != Double.doubleToLongBits(other.latitude)) return false;
        if (Double.doubleToLongBits(longitude) != Double.doubleToLongBits(other.longitude)) return false;
        if (name == null) {
            if (other.name != null) return false;
        }
        else if (!name.equals(other.name)) return false;
        if (showAsNew != other.showAsNew) return false;
        if (wifi != other.wifi) return false;
        return true;
    }

    public String getSubcategoryId() {
        return subcategoryId;
    }


    /**
     * Collects fields through chained setters that each return this, and build passes them
     * straight to the constructor without checks. Unset strings and names stay null, coordinates
     * 0.0 and flags false, and distance is not part of the builder.
     */
    public static class Builder {
        private String id;
        private String categoryId;
        private String subcategoryId;
        private LocalizedString name;
        private LocalizedString address;
        private LocalizedString description;
        private double latitude;
        private double longitude;
        private boolean wifi;
        private boolean cards;
        private boolean showAsNew;
        
        public Builder setId(String id) {
            this.id = id;
            return this;
        }
        
        public Builder setSubcategoryId(String subcategoryId) {
            this.subcategoryId = subcategoryId;
            return this;
        }
        
        public Builder setWifi(boolean wifi) {
            this.wifi = wifi;
            return this;
        }

        public Builder setCategoryId(String categoryId) {
            this.categoryId = categoryId;
            return this;
        }

        public Builder setName(LocalizedString name) {
            this.name = name;
            return this;
        }

        public Builder setAddress(LocalizedString address) {
            this.address = address;
            return this;
        }

        public Builder setDescription(LocalizedString description) {
            this.description = description;
            return this;
        }

        public Builder setLatitude(double latitude) {
            this.latitude = latitude;
            return this;
        }

        public Builder setLongitude(double longitude) {
            this.longitude = longitude;
            return this;
        }

        public Place build() {
            return new Place(id, categoryId, subcategoryId, name, address, description, latitude, longitude, wifi, cards, showAsNew);
        }

        public Builder setCards(boolean cards) {
            this.cards = cards;
            return this;
        }

        public Builder setShowAsNew(boolean showAsNew) {
            this.showAsNew = showAsNew;
            return this;
        }
    }

}
