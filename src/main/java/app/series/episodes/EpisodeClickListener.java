/*
 * Opens one of an EpisodePlayerHolder's panels on a tap: it scrolls that panel's list to the
 * holder's currentIndex, hides the episode bar and slides the panel up, then reports the click to
 * the Sensors Data auto-tracking helper. State is read from the holder at click time, so it relies
 * on bind having set currentIndex and currentEpisode.
 */
package app.series.episodes;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvatro.tianju.AUIVideoEpisode.component.AUIEpisodeMultipleComponent;
import com.talvatro.tianju.AUIVideoEpisode.component.AUIEpisodePanelComponent;
import com.talvatro.tianju.network.bean.SeriesEpisodeList;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

/**
 * Click handler for the {@link EpisodePlayerHolder} controls: mode 0 opens the speed panel,
 * any other mode opens the episode panel.
 */
public final class EpisodeClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; EpisodePlayerHolder passes 0 for the speed toggle and 1 for the
     * episode bar.
     */
    public final int mode;
    public final EpisodePlayerHolder owner;

    public EpisodeClickListener(EpisodePlayerHolder owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                EpisodePlayerHolder h = owner;
                AUIEpisodeMultipleComponent speedPanel = h.speedPanel;
                RecyclerView recyclerView = speedPanel.recyclerView;
                // The panel's list may be null, in which case scrolling is skipped but the panel
                // still opens.
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(h.currentIndex);
                }
                h.episodeBar.setVisibility(8);
                EpisodePlayerHolder.animateVisibility(h.speedPanel, true);
                break;
            }
            default: {
                EpisodePlayerHolder h = owner;
                AUIEpisodePanelComponent episodePanel = h.episodePanel;
                SeriesEpisodeList episode = h.currentEpisode;
                RecyclerView recyclerView = episodePanel.recyclerView;
                if (recyclerView != null) {
                    recyclerView.scrollToPosition(h.currentIndex);
                }
                TextView titleView = episodePanel.titleView;
                // Shows the current episode's title in the panel header, or clears it when no
                // episode is bound.
                if (titleView != null) {
                    titleView.setText(episode != null ? episode.getTitle() : null);
                }
                h.episodeBar.setVisibility(8);
                EpisodePlayerHolder.animateVisibility(h.episodePanel, true);
                break;
            }
        }
        // Runs after either branch, so every tap is tracked whatever the mode.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
