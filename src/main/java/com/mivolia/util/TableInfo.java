/*
 * Holds the details of one table listing as passed to the constructor and exposes them through
 * getters with no further logic. The players list is stored by reference, so later changes to the
 * caller's list show through getPlayers.
 */
package com.mivolia.util;

import java.util.ArrayList;

public class TableInfo {

    ArrayList<String> players;
    String roomCode;
    String title,status;
    String gameId;
    String tableName;
    int minBet;
    int maxPlayers,level;
    boolean isPrivate;
    int seats;


    /**
     * isNot is only logged and never kept.
     */
    public TableInfo(String gameId, String title, int maxPlayers, String tableName, ArrayList<String> players, String comCode, boolean isSpr, boolean isNot, int minBet,int level,int seats,String status) {
        // Logger.log discards its argument, so this line only builds the string.
        Logger.log(">>>GTIDEMO "+gameId+" "+title+" "+maxPlayers+" "+tableName+" "+players+" "+comCode+" "+minBet+" "+isNot+" "+level+ " "+seats+" "+ status+" "+isSpr);
        this.gameId = gameId;
        this.tableName = tableName;
        this.maxPlayers = maxPlayers;
        this.title = title;
        this.players = players;
        // comCode is stored as roomCode and isSpr as isPrivate, and the remaining values are
        // stored under their own names.
        this.roomCode = comCode;
        this.isPrivate = isSpr;
        this.minBet = minBet;
        this.level=level;
        this.seats=seats;
        this.status=status;
    }

    public int getLevel() {
        return level;
    }

    public String getStatus() {
        return status;
    }

    public String getRoomCode() {
        return roomCode;
    }

    public ArrayList<String> getPlayers() {
        return players;
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public String getGameId() {
        return gameId;
    }

    public int getMinBet() {
        return minBet;
    }

    public int getSeats() {
        return seats;
    }

    public String getTableName() {
        return tableName;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public String getTitle() {

        return title;
    }

}
