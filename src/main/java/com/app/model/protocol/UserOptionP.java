package com.app.model.protocol;

import com.app.model.protocol.bean.VideoExample;

import java.io.Serializable;
import java.util.List;

/**
 * 用户资料选项：价格档位、职业、各类标签、封面视频示例；打开昵称页时带上昵称
 */
public class UserOptionP extends BaseProtocol implements Serializable {
    private List<Price> price_options;
    private List<MainJob> occupations;
    private TagOption personal_tags;
    private TagOption sports;
    private TagOption musics;
    private TagOption foots;
    private TagOption movies;
    private TagOption books;
    private TagOption tours;
    private List<VideoExample> examples;
    private String nickname;

    public List<Price> getPrice_options() {
        return price_options;
    }

    public void setPrice_options(List<Price> price_options) {
        this.price_options = price_options;
    }

    public List<MainJob> getOccupations() {
        return occupations;
    }

    public void setOccupations(List<MainJob> occupations) {
        this.occupations = occupations;
    }

    public TagOption getPersonal_tags() {
        return personal_tags;
    }

    public void setPersonal_tags(TagOption personal_tags) {
        this.personal_tags = personal_tags;
    }

    public TagOption getSports() {
        return sports;
    }

    public void setSports(TagOption sports) {
        this.sports = sports;
    }

    public TagOption getMusics() {
        return musics;
    }

    public void setMusics(TagOption musics) {
        this.musics = musics;
    }

    public TagOption getFoots() {
        return foots;
    }

    public void setFoots(TagOption foots) {
        this.foots = foots;
    }

    public TagOption getMovies() {
        return movies;
    }

    public void setMovies(TagOption movies) {
        this.movies = movies;
    }

    public TagOption getBooks() {
        return books;
    }

    public void setBooks(TagOption books) {
        this.books = books;
    }

    public TagOption getTours() {
        return tours;
    }

    public void setTours(TagOption tours) {
        this.tours = tours;
    }

    public List<VideoExample> getExamples() {
        return examples;
    }

    public void setExamples(List<VideoExample> examples) {
        this.examples = examples;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 价格档位：价格（钻石/分钟，0 为免费）及显示文字
     */
    public static class Price implements Serializable {
        private int price;
        private String price_text;

        public int getPrice() {
            return price;
        }

        public void setPrice(int price) {
            this.price = price;
        }

        public String getPrice_text() {
            return price_text;
        }

        public void setPrice_text(String price_text) {
            this.price_text = price_text;
        }
    }

    /**
     * 职业大类：名称、下属职业，select 为界面上的选中状态
     */
    public static class MainJob implements Serializable {
        private String job_title;
        private List<String> jobs;
        private boolean select;

        public String getJob_title() {
            return job_title;
        }

        public void setJob_title(String job_title) {
            this.job_title = job_title;
        }

        public List<String> getJobs() {
            return jobs;
        }

        public void setJobs(List<String> jobs) {
            this.jobs = jobs;
        }

        public boolean isSelect() {
            return select;
        }

        public void setSelect(boolean select) {
            this.select = select;
        }
    }

    /**
     * 一类标签的可选项及最多可选个数
     */
    public static class TagOption implements Serializable {
        private List<String> list;
        private int max_select_count;

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        public int getMax_select_count() {
            return max_select_count;
        }

        public void setMax_select_count(int max_select_count) {
            this.max_select_count = max_select_count;
        }
    }
}
