/*
 * Immutable record of one song from the server's list. Every value is set once in the constructor
 * and read back through getters, with no conversion.
 */
package app.core.items;

/**
 * One song of the catalogue. Views, downloads and the average rating come as the server's strings.
 */
public class SongItem {
    /**
     * LoadSongsTask passes null for categoryName when the reply's "category_name" is JSON null. It
     * fills fallbackCategory from the reply's "category" key, so a reader can use it when
     * categoryName is null.
     */
    private final String id, name, imageUrl, views, downloads, averageRating, categoryName, fallbackCategory;

    public SongItem(String id, String name, String imageUrl, String views, String downloads, String averageRating,
                    String categoryName, String fallbackCategory) {
        this.id = id;
        this.name = name;
        this.imageUrl = imageUrl;
        this.views = views;
        this.downloads = downloads;
        this.averageRating = averageRating;
        this.categoryName = categoryName;
        this.fallbackCategory = fallbackCategory;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getViews() {
        return views;
    }

    public String getDownloads() {
        return downloads;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getFallbackCategory() {
        return fallbackCategory;
    }
}
