package cn.evlalia.core.model.event;

import java.util.List;

/**
 * The medicine search result list the adapter was given, posted when it is empty.
 */
public class EmptySearchResultEvent {
    public final List<?> results;

    public EmptySearchResultEvent(List<?> results) {
        this.results = results;
    }
}
