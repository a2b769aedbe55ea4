/*
 * Immutable id and name of one channel row, as read by DBFilmManager.getChannel.
 */
package com.wmshua.player.db.film.bean;

public class Channel {
    private final Long id;
    private final String name;

    public Channel(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
