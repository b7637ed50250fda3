CREATE TABLE IF NOT EXISTS demo_record (
    id               VARCHAR(32) PRIMARY KEY,
    name             VARCHAR(100),
    code             VARCHAR(50),
    gmt_created      BIGINT,
    gmt_modified     BIGINT,
    is_deleted       TINYINT,
    created_by       VARCHAR(500),
    created_by_id    VARCHAR(32),
    created_by_name  VARCHAR(100),
    modified_by_id   VARCHAR(32),
    modified_by_name VARCHAR(100)
);
