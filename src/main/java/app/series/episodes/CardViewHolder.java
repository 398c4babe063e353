/*
 * Caches the child views of a card-style list item: the constructor looks each one up in the item
 * view once, so binding code reads the title, cover and divider fields directly instead of
 * searching the hierarchy on every bind.
 */
package app.series.episodes;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class CardViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;
    public final ImageView coverView;
    public final View divider;

    public CardViewHolder(View itemView) {
        super(itemView);

        divider = itemView.findViewById(2131297940);
        ImageView typeView = itemView.findViewById(2131296780);
        titleView = itemView.findViewById(2131297638);
        TextView descView = itemView.findViewById(2131297894);
        TextView countView = itemView.findViewById(2131297754);
        coverView = itemView.findViewById(2131296869);
    }
}
