-- The school portal stand-in's database (H2).
CREATE TABLE School (
    SchoolId INT PRIMARY KEY,
    SchoolCode VARCHAR(20) NOT NULL,
    SchoolName VARCHAR(100) NOT NULL,
    LogoPath VARCHAR(200) DEFAULT '' NOT NULL,
    AppBgImagePath VARCHAR(200) DEFAULT '' NOT NULL,
    ExpiryDate DATE NOT NULL
);
CREATE TABLE Standard (
    StandardId INT PRIMARY KEY,
    SchoolId INT NOT NULL REFERENCES School,
    StandardName VARCHAR(50) NOT NULL
);
CREATE TABLE Division (
    DivisionId INT PRIMARY KEY,
    StandardId INT NOT NULL REFERENCES Standard,
    DivisionName VARCHAR(50) NOT NULL
);
CREATE TABLE Teacher (
    TeacherId INT PRIMARY KEY,
    SchoolId INT NOT NULL REFERENCES School,
    TeacherName VARCHAR(100) NOT NULL,
    UserName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL
);
CREATE TABLE Student (
    StudentId INT PRIMARY KEY,
    SchoolId INT NOT NULL REFERENCES School,
    StandardId INT NOT NULL REFERENCES Standard,
    DivisionId INT NOT NULL REFERENCES Division,
    RollNo INT NOT NULL,
    UserName VARCHAR(50) NOT NULL UNIQUE,
    Password VARCHAR(50) NOT NULL,
    StudentName VARCHAR(100) NOT NULL,
    StudentNameGuj VARCHAR(100) DEFAULT '' NOT NULL,
    FatherName VARCHAR(100) DEFAULT '' NOT NULL,
    Address VARCHAR(200) DEFAULT '' NOT NULL,
    Height VARCHAR(20) DEFAULT '' NOT NULL,
    Weight VARCHAR(20) DEFAULT '' NOT NULL,
    Ocupation VARCHAR(50) DEFAULT '' NOT NULL,
    BloodGroup VARCHAR(10) DEFAULT '' NOT NULL,
    BirthDate VARCHAR(10) DEFAULT '' NOT NULL,
    Gender VARCHAR(10) DEFAULT '' NOT NULL,
    ImagePath VARCHAR(200) DEFAULT '' NOT NULL
);
CREATE TABLE Attendance (
    StudentId INT NOT NULL REFERENCES Student,
    AttendanceDate DATE NOT NULL,
    IsPresent INT NOT NULL,
    TeacherId INT,
    PRIMARY KEY (StudentId, AttendanceDate)
);
CREATE TABLE Subject (
    SubjectId INT PRIMARY KEY,
    StandardId INT NOT NULL REFERENCES Standard,
    SubjectName VARCHAR(100) NOT NULL
);
CREATE TABLE Result (
    StudentId INT NOT NULL REFERENCES Student,
    SubjectId INT NOT NULL REFERENCES Subject,
    ExamDate DATE NOT NULL,
    Markes DECIMAL(6, 2) NOT NULL,
    OutOfMarkes INT NOT NULL
);
