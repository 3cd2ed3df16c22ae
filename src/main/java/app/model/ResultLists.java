/*
 * Groups many independent public lists used for result display: strings for names, avatar URLs and
 * messages, and integer lists for gold, gems, points, ranks, levels, seats and game counts. Each
 * list starts empty when the object is created, and callers fill the lists directly through the
 * public fields.
 */
package app.model;

import java.util.ArrayList;

public class ResultLists {

    public ArrayList<String> playerNames = new ArrayList<>();
    public ArrayList<String> avatarUrls = new ArrayList<>();
    public ArrayList<String> messages = new ArrayList<>();

    /**
     * Nothing ties the list lengths together, so making one index mean the same entry across lists
     * is up to the code that fills them.
     */
    public ArrayList<Integer> goldAmounts = new ArrayList<>();
    public ArrayList<Integer> gemAmounts = new ArrayList<>();
    public ArrayList<Integer> pointValues = new ArrayList<>();
    public ArrayList<Integer> ranks = new ArrayList<>();
    public ArrayList<Integer> levels = new ArrayList<>();
    public ArrayList<Integer> xpValues = new ArrayList<>();
    public ArrayList<Integer> seatNumbers = new ArrayList<>();
    public ArrayList<Integer> teamNumbers = new ArrayList<>();
    public ArrayList<Integer> bonusValues = new ArrayList<>();
    public ArrayList<Integer> minPoints = new ArrayList<>();
    public ArrayList<Integer> maxPoints = new ArrayList<>();
    public ArrayList<Integer> totalGames = new ArrayList<>();
    public ArrayList<Integer> playedGames = new ArrayList<>();
    public ArrayList<Integer> winCounts = new ArrayList<>();
    public ArrayList<Integer> lossCounts = new ArrayList<>();
    public ArrayList<Integer> streaks = new ArrayList<>();


    /**
     * Returns the live list rather than a copy, so whatever the caller adds changes this object's
     * state.
     */
    public ArrayList<String> getAvatarUrls() {
        return avatarUrls;
    }

    public ArrayList<String> getPlayerNames() {
        return playerNames;
    }

    public ArrayList<String> getMessages() {
        return messages;
    }
}
