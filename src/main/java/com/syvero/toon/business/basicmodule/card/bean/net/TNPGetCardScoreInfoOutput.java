package com.syvero.toon.business.basicmodule.card.bean.net;

import java.util.List;

/**
 * The card's level and scores as the card server gives them: level, the score records, the
 * card's total score and the scores at which the current and the next level start.
 */
public class TNPGetCardScoreInfoOutput {

    /** One score record: what earned it and how many points. */
    public static class IntegralBean {
        private String title;
        private String score;

        public String getTitle() {
            return title;
        }

        public String getScore() {
            return score;
        }
    }

    private String level;
    private List<IntegralBean> integralList;
    private String cardTotalScore;
    private String nextLevelScore;
    private String levelScore;

    public String getLevel() {
        return level;
    }

    public List<IntegralBean> getIntegralList() {
        return integralList;
    }

    public String getCardTotalScore() {
        return cardTotalScore;
    }

    public String getNextLevelScore() {
        return nextLevelScore;
    }

    public String getLevelScore() {
        return levelScore;
    }
}
